package formdata;

import com.google.gson.annotations.SerializedName;

/**
 * The visitor's answer to one custom pre-chat question.
 */
public class FormAnswer {
    @SerializedName(value = "question")
    public String question;
    @SerializedName(value = "answer")
    public String answer;

    public FormAnswer(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
