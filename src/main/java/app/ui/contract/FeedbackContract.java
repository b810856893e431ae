/*
 * Contract for the feedback screen: the view handles clicks and feedback-item picks and shows
 * loading, error and success states, while the presenter holds the text and sends it directly, by
 * email or through a dialog.
 */
package app.ui.contract;

import android.content.Context;
import android.view.View;

import com.zennolix.march.common.base.BaseView;
import com.zennolix.march.interaction.activities.feedback.FeedbackDialog;
import com.zennolix.march.interaction.activities.feedback.FeedbackItem;

public interface FeedbackContract {

    /**
     * Because it extends both listener types, every view implementation must also handle plain
     * view clicks and item clicks from FeedbackDialog.
     */
    interface FeedbackView extends BaseView, View.OnClickListener, FeedbackDialog.OnFeedbackItemClickListener {
        /**
         * Several mail apps: the picker dialog.
         */
        void showLoading();

        /**
         * An upload starts: the progress dialog.
         */
        void onSendClicked();

        void hideLoading();

        void showError(String message);

        void showSuccess();
    }
    
    interface FeedbackPresenter {
        /**
         * sendFeedback and sendEmail take the contact and text as arguments, while getFeedbackText
         * and setFeedbackText let the presenter hold the text between calls.
         */
        void sendFeedback(String contact, String feedbackText);
        
        String getFeedbackText();

        /**
         * attachContext and detachContext take the same Context type, so a view can detach the
         * same one it attached.
         */
        void attachContext(Context context);
        void detachContext(Context context);

        void setFeedbackText(String text);
        void sendEmail(String contact, String feedbackText);
        /**
         * Takes the picked FeedbackItem along with a fallback URL string.
         */
        void submitWithDialog(FeedbackItem item, String fallbackUrl);
    }
}
