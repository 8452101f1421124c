// Stand-in for Google's app invites: builds the invitation Intent and reads the ids from its
// result; nothing is sent anywhere.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public class AppInviteInvitation {

    public static final String ACTION_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_DEEP_LINK = "deep_link";
    public static final String EXTRA_CUSTOM_IMAGE = "custom_image";
    public static final String EXTRA_CALL_TO_ACTION = "call_to_action";
    /** The String[] of invitation ids in a result Intent. */
    public static final String EXTRA_INVITATION_IDS = "invitation_ids";

    /** The ids a RESULT_OK result carries; none otherwise. */
    public static String[] getInvitationIds(int resultCode, Intent result) {
        String[] ids = resultCode == -1 && result != null ? result.getStringArrayExtra(EXTRA_INVITATION_IDS) : null;
        return ids != null ? ids : new String[0];
    }

    public static class IntentBuilder {

        private final Intent intent = new Intent(ACTION_INVITE);

        public IntentBuilder(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
        }

        /**
         * Takes a message of any length, where the library rejects one over its MAX_MESSAGE_LENGTH
         * of 100 characters.
         */
        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri link) {
            intent.putExtra(EXTRA_DEEP_LINK, link);
            return this;
        }

        public IntentBuilder setCustomImage(Uri image) {
            intent.putExtra(EXTRA_CUSTOM_IMAGE, image);
            return this;
        }

        /**
         * No length check here, where the library requires call-to-action text of 2 to 20
         * characters.
         */
        public IntentBuilder setCallToActionText(CharSequence text) {
            intent.putExtra(EXTRA_CALL_TO_ACTION, text);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
