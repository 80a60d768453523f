/*
 * Plain bean for one service. ServicesListAdapter shows its name and address, and opens
 * ServiceView with serviceId. The location fields describe where the service is, and memberName,
 * profilePic and comments carry what the server adds when it answers.
 */
package com.sytatix.beans;

import java.util.List;

/**
 * A local service. category is the key in Conversions; memberName and profilePic are the
 * creator's, and comments the first page of its comments, as the server answers them.
 */
public class ServiceDTO {

	/**
	 * ServicesListAdapter passes this to ServiceView as the "serviceId" extra; it is boxed, so it
	 * can be null.
	 */
	private Integer serviceId;
	private String name;
	/**
	 * Boxed key; null means no category is set.
	 */
	private Integer category;
	private String description;
	private String address;
	private String website;
	private String mobile;
	private String email;
	/**
	 * A string name, not a number.
	 */
	private String imageId;
	private Integer createdBy;
	/**
	 * Boxed, so a service without a pinned point can have null coordinates instead of 0.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * The address parts are kept as plain strings apart from address, which is the single line
	 * that ServicesListAdapter shows.
	 */
	private String area;
	private String city;
	private String state;
	private String country;
	/**
	 * A string, so leading zeros are kept.
	 */
	private String pincode;
	/**
	 * These describe the creating member, not the service.
	 */
	private String memberName;
	private String profilePic;
	/**
	 * Only the first page; any further pages are loaded through CommentsAdapter's load-more
	 * listener.
	 */
	private List<CommentDTO> comments;

	public Integer getServiceId() {
		return serviceId;
	}

	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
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

	public List<CommentDTO> getComments() {
		return comments;
	}

	public void setComments(List<CommentDTO> comments) {
		this.comments = comments;
	}
}
