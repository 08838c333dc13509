/*
 * Builds the one-line preview text for a chat message: a fixed string for images, the bare link
 * for links, and HTML-stripped text otherwise. If the current user sent the message, the text is
 * then wrapped in the last-message template.
 */
package com.syrino.android.models.data.helpers;

import com.syrino.android.R;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.chat.ChatMessageData;
import com.syrino.android.models.utils.HtmlUtil;
import com.syrino.android.models.utils.StringUtil;

public class MessageHelper {
    public static String getMessageText(ChatMessageData messageData) {
        String text;
        switch(messageData.type) {
            case "image":
                text = StringUtil.getString(R.string.shared_image);
                break;
            case "link":
                text = messageData.link;
                break;
            default:
                text = HtmlUtil.stripHtml(messageData.htmlText);
        }

        // This runs after the switch, so the template wraps whichever text the message type
        // produced, including the image label and the raw link.
        if(User.current().isSelf(messageData.user)) {
            text = StringUtil.getStringTemplate(R.string.last_message_template, text);
        }

        return text;
    }
}
