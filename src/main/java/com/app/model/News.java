/*
 * Plain holder for one post's fields, read and written only through its getters and setters;
 * because it is Serializable, it can travel in an Intent extra or a Bundle.
 */
package com.app.model;

import java.io.Serializable;

/**
 * A news item, greeting or upcoming event as the server sends it and the local database keeps it.
 */
public class News implements Serializable {
    /**
     * Numeric fields are boxed and read null until their setter runs; the setters take int, so
     * once set, these fields hold a number.
     */
    private Integer newsId;
    private String newsTitle;
    /**
     * Date and time are kept as text exactly as given; nothing here parses them.
     */
    private String newsDatetime;
    private String newsDescription;
    private String city;
    private String category;
    private String newsPic;
    private String photo1;
    private String photo2;
    /**
     * Starts as an empty string, so a post without a video reads "" rather than null unless null
     * is set explicitly.
     */
    private String newsVideo = "";
    private Integer countLikes;
    private Integer countComments;
    /**
     * Defaults to false, so getIsLiked gives false, not null, for a post never marked.
     */
    private Boolean isLiked = false;
    private Integer status;

    public Integer getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsDatetime() {
        return newsDatetime;
    }

    public void setNewsDatetime(String newsDatetime) {
        this.newsDatetime = newsDatetime;
    }

    public String getNewsDescription() {
        return newsDescription;
    }

    public void setNewsDescription(String newsDescription) {
        this.newsDescription = newsDescription;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNewsPic() {
        return newsPic;
    }

    public void setNewsPic(String newsPic) {
        this.newsPic = newsPic;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public String getNewsVideo() {
        return newsVideo;
    }

    public void setNewsVideo(String newsVideo) {
        this.newsVideo = newsVideo;
    }

    public Integer getCountLikes() {
        return countLikes;
    }

    public void setCountLikes(int countLikes) {
        this.countLikes = countLikes;
    }

    public Integer getCountComments() {
        return countComments;
    }

    public void setCountComments(int countComments) {
        this.countComments = countComments;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
