/*
 * Plain bean for a member. GsonConversions reads the stored member into it, LoginActivity fills
 * name, e-mail and picture from the sign-in, and Splash treats a non-null memberId as signed in.
 */
package com.sytatix.beans;


/**
 * A member as the server stores it. cDate carries the date of birth the member enters, dob the
 * date of birth the server answers with; gender is 1 male, 2 female, 3 other.
 */
public class MemberDTO {

	/**
	 * Null on a member built from sign-in or on the empty member GsonConversions answers; Splash
	 * opens sign-in in that case.
	 */
	private Integer memberId;
	private String memberName;
	private String emailId;
	/**
	 * After sign-in this holds the full picture URL from the Graph answer.
	 */
	private String profilePic;
	private String coverImage;
	private String cDate;
	private String dob;
	private String profession;
	/**
	 * Has a setter but no getter; Gson works on fields, so the value is still read from and
	 * written to JSON.
	 */
	private String company;
	/**
	 * Boxed, so a member who has not chosen has null, which is none of the three codes.
	 */
	private Integer gender;

	public Integer getMemberId() {
		return memberId;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getcDate() {
		return cDate;
	}

	public void setcDate(String cDate) {
		this.cDate = cDate;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}
}
