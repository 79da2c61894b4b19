/*
 * Tells the user about reward days earned from a suggestion. The message is built as styled text:
 * the title string gets colour and size spans over its full length, and the formatted day count is
 * appended without styling. The result is frozen into a SpannedString and shown in the keyboard's
 * message dialog.
 */
package app.ime.support;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.zs0760.ime.IMEService;
import com.zs0760.ime.R;
import com.zs0760.ime.api.model.SuggestRewardInfo;

import app.handler.DialogHelper;

public final class RewardMessageHelper {
   private final IMEService service;

   public RewardMessageHelper(IMEService service) {
      this.service = service;
   }

   // Shows a dialog with a red, enlarged title followed by the reward days
   public final void showRewardMessage(SuggestRewardInfo rewardInfo) {
      IMEService imeService = this.service;
      if (imeService != null) {
         // Nothing is shown without a service, without reward info, or when the reward is zero or
         // negative days.
         if (rewardInfo != null && rewardInfo.getRewardDayLong() > 0L) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString title = new SpannableString((CharSequence)imeService.getString(R.string.str_reward_msg_title));
            title.setSpan(new ForegroundColorSpan(-65536), 0, title.length(), 33);
            title.setSpan(new RelativeSizeSpan(1.3F), 0, title.length(), 33);
            builder.append((CharSequence)title);
            // The day count goes into the format resource as a string, so a reward of 7 days is
            // inserted as "7".
            String message = this.service.getString(R.string.str_reward_msg, new Object[]{String.valueOf(rewardInfo.getRewardDayLong())});
            builder.append((CharSequence)message);
            CharSequence content = (CharSequence)(new SpannedString((CharSequence)builder));
            DialogHelper.showMessageDialog$default(DialogHelper.INSTANCE, this.service, content, "我知道了", (String)null, false, false, 17, null, 152, (Object)null);
         }
      }

   }
}
