/*
 * Builds and shows a themed dialog with a positive button and an optional translated cancel
 * button, and passes button presses to an OnClickListener. The three shorter overloads only fill
 * in defaults (no cancel button, the translated OK label) and delegate to the full method. The
 * full method returns the shown dialog, or null if building or showing it throws.
 */
package brarono.be.nebula.ui.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.resources.ResourceHelper;
import com.brarono.tv.androidlib.core.util.TranslationManager;

public class AlertDialogHelper {

  /**
   * Callback for the two buttons. onNegativeClicked can only fire when the dialog was built with a
   * cancel button, and neither method runs when the dialog is dismissed with back or an outside
   * tap.
   */
  public interface OnClickListener {
    void onPositiveClicked();
    void onNegativeClicked();
  }

  public static void showAlertDialog(Activity context,
                                     String title,
                                     String message,
                                     OnClickListener listener) {
    showAlertDialog(context, false, title, message, listener, null);
  }

  public static void showAlertDialog(Activity context,
                                     String title,
                                     String message,
                                     OnClickListener listener,
                                     String buttonPositive) {
    showAlertDialog(context, false, title, message, listener, buttonPositive);
  }

  public static void showAlertDialog(Activity context,
                                     boolean addCancelButton,
                                     String title,
                                     String message,
                                     OnClickListener listener) {
    showAlertDialog(context, addCancelButton, title, message, listener, null);
  }

  public static AlertDialog showAlertDialog(Activity context,
                                            boolean addCancelButton,
                                            String title,
                                            String message,
                                            OnClickListener listener,
                                            String buttonPositive) {

    try {
      // A null label falls back to the translation for popup_btn_ok, while any non-null string,
      // even an empty one, is used as given.
      String buttonOK = buttonPositive == null ? TranslationManager.INSTANCE.getTranslation("popup_btn_ok") : buttonPositive;
      AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

      builder.setTitle(title)
          .setMessage(message)
          .setCancelable(true)
          .setPositiveButton(buttonOK, (dialog, which) -> {
            // A null listener is allowed, and the button then just closes the dialog.
            if (listener != null)
              listener.onPositiveClicked();
          });

      if (addCancelButton) {
        builder.setNegativeButton(TranslationManager.INSTANCE.getTranslation("popup_btn_cancel"), (dialog, which) -> {
          if (listener != null)
            listener.onNegativeClicked();
        });
      }

      final AlertDialog alertDialog = builder.create();
      // Button colors are set in the show callback because getButton only finds the buttons once
      // the dialog has been created.
      alertDialog.setOnShowListener(dialog -> {
        ResourceHelper.INSTANCE.setTextColor(alertDialog.getButton(AlertDialog.BUTTON_POSITIVE), R.color.colorAccent);
        ResourceHelper.INSTANCE.setTextColor(alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE), R.color.colorAccent);
      });
      alertDialog.show();
      return alertDialog;
    } catch (Exception e) {
      // Any exception is swallowed and reported only as a null return, so no dialog appears and no
      // callback ever runs.
      return null;
    }
  }
}
