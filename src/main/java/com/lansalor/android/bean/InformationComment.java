/*
 * Serializable record with seven fields: id, uHead, informationId, detail, createTime, name and
 * userId. The three String setters trim their input and pass null through unchanged, so a stored
 * string never keeps leading or trailing whitespace and a null never throws. equals and hashCode
 * both cover every field with null-safe checks, so two instances holding the same values behave as
 * one key in a HashMap or HashSet.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

public class InformationComment implements Serializable{

    private Integer id;

    private String uHead;

    private Integer informationId;

    private String detail;

    private Long createTime;

    private String name;

    private Integer userId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUHead() {
        return uHead;
    }

    public void setUHead(String uHead) {
        // Trimming happens on the way in, so getUHead returns the trimmed form; a string of only
        // spaces is stored as an empty string, not null.
        this.uHead = uHead == null ? null : uHead.trim();
    }

    public Integer getInformationId() {
        return informationId;
    }

    public void setInformationId(Integer informationId) {
        this.informationId = informationId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail == null ? null : detail.trim();
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? null : name.trim();
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Equality needs the exact same runtime class, so a subclass instance never equals a plain
     * InformationComment; after that, all seven fields must match, with two nulls counting as
     * equal.
     */
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        if (getClass() != that.getClass()) {
            return false;
        }
        InformationComment other = (InformationComment) that;
        return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
            && (this.getUHead() == null ? other.getUHead() == null : this.getUHead().equals(other.getUHead()))
            && (this.getInformationId() == null ? other.getInformationId() == null : this.getInformationId().equals(other.getInformationId()))
            && (this.getDetail() == null ? other.getDetail() == null : this.getDetail().equals(other.getDetail()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getName() == null ? other.getName() == null : this.getName().equals(other.getName()))
            && (this.getUserId() == null ? other.getUserId() == null : this.getUserId().equals(other.getUserId()));
    }

    /**
     * Folds the seven field hashes in the same order equals compares them, with null counting as
     * 0, so equal objects always hash alike; with every field null the result is 31^7 =
     * 27512614111, which wraps in int arithmetic to 1742810335.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getUHead() == null) ? 0 : getUHead().hashCode());
        result = prime * result + ((getInformationId() == null) ? 0 : getInformationId().hashCode());
        result = prime * result + ((getDetail() == null) ? 0 : getDetail().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
        result = prime * result + ((getUserId() == null) ? 0 : getUserId().hashCode());
        return result;
    }

    
}
