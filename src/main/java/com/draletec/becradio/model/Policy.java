/*
 * Holds policy and cover-ad settings read from JSON, where each @SerializedName maps a JSON key
 * onto a Java field. There is no explicit constructor, so Gson creates the object with the
 * implicit no-argument one and sets fields by reflection, and keys absent from the JSON leave
 * their fields null.
 */
package com.draletec.becradio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Policy implements Serializable {
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("privacy_policy")
    private String privacyPolicy;
    @SerializedName("interview_updated_at")
    private String interviewUpdatedAt;
    @SerializedName("interview_url")
    private String interviewUrl;
    @SerializedName("revoke_url")
    private String revokeUrl;
    /**
     * The JSON key must match exactly, including its mixed case; Gson matches names
     * case-sensitively, so a key arriving as googlecoverads_updated_at would leave this field
     * null.
     */
    @SerializedName("googleCoverAds_Updated_at")
    private String coverAdsUpdateAt;
    @SerializedName("adscover_image")
    private String coverAdsImage;
    @SerializedName("adscover_vdo")
    private String coverAdsVideo;
    @SerializedName("adscover_stat")
    private String coverAdsStat;

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Only updatedAt, privacyPolicy and revokeUrl have setters; the interview and cover-ad fields
     * change only through deserialization.
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getRevokeUrl() {
        return revokeUrl;
    }

    public void setRevokeUrl(String revokeUrl) {
        this.revokeUrl = revokeUrl;
    }

    public String getInterviewUpdatedAt() {
        return interviewUpdatedAt;
    }

    public String getInterviewUrl() {
        return interviewUrl;
    }

    public String getCoverAdsUpdateAt() {
        return coverAdsUpdateAt;
    }

    public String getCoverAdsImage() {
        return coverAdsImage;
    }

    public String getCoverAdsVideo() {
        return coverAdsVideo;
    }

    public String getCoverAdsStat() {
        return coverAdsStat;
    }
}
