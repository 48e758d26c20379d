package w3;

import com.google.gson.annotations.SerializedName;

import packets.DeviceCapabilities;

/**
 * The visitor's rating of an ended chat (kind 23).
 */
public class FeedbackRequest extends DeviceCapabilities {
    @SerializedName(value = "session_info")
    public String sessionInfo;
    @SerializedName(value = "feedback_type")
    public String feedbackType;
    @SerializedName(value = "rating")
    public String rating;

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
