/*
 * Holds one comment with getters and setters. CommentsAdapter shows memberName, comment, cDate and
 * profilePic, and refId with refType ties the comment to its item.
 */
package com.sytatix.beans;


/**
 * A comment on the item refId of kind refType (1 is a service).
 */
public class CommentDTO {

	private Integer commentedBy;
	private String memberName;
	/**
	 * A key, not a full address; CommentsAdapter appends it to Config.s3ImageUrl.
	 */
	private String profilePic;
	private String comment;
	/**
	 * Shown as it stands as the comment's date text; nothing here parses it.
	 */
	private String cDate;
	/**
	 * Kept apart from cDate; the list does not display it.
	 */
	private String createdTs;
	private Integer refId;
	/**
	 * Boxed, so an unset kind is null rather than 0.
	 */
	private Integer refType;

	public Integer getCommentedBy() {
		return commentedBy;
	}

	public void setCommentedBy(Integer commentedBy) {
		this.commentedBy = commentedBy;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getcDate() {
		return cDate;
	}

	public void setcDate(String cDate) {
		this.cDate = cDate;
	}

	public String getCreatedTs() {
		return createdTs;
	}

	public void setCreatedTs(String createdTs) {
		this.createdTs = createdTs;
	}

	public Integer getRefId() {
		return refId;
	}

	public void setRefId(Integer refId) {
		this.refId = refId;
	}

	public Integer getRefType() {
		return refType;
	}

	public void setRefType(Integer refType) {
		this.refType = refType;
	}
}
