/*
 * Builds the US privacy consent prompt. Each createView call marks explicit notice as given,
 * inflates the layout, fills its image, texts and opt-out switch from the PrivacyDialog content,
 * and wires the buttons. The switch starts from the stored sale opt-out answer, or from the
 * content's default when that answer is NOT_APPLICABLE. Confirm writes the switch state back to
 * the UsPrivacyApi before calling the listener. The other three buttons only open content URIs in
 * a browser, and any image loads in the background through an ImageFadeTask on the given
 * JobEnvironment.
 */
package app.consent.ui;

import static app.consent.usprivacy.ConsentAnswer.NO;
import static app.consent.usprivacy.ConsentAnswer.NOT_APPLICABLE;
import static app.consent.usprivacy.ConsentAnswer.YES;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.switchmaterial.SwitchMaterial;

import io.deedo.deedomusic.R;
import app.sdk.consent.state.config.PrivacyDialog;
import app.consent.logging.ConsentLoggerProvider;
import app.consent.usprivacy.ConsentAnswer;
import app.consent.usprivacy.UsPrivacyApi;
import app.image.fade.ImageFadeTask;
import core.util.Browser;
import log.core.Logger;
import task.job.JobEnvironment;

final public class ConsentDialogView implements ConsentDialogFactory {

    private static final Logger logger = ConsentLoggerProvider.getInstance().createLogger("Consent", "UsPrivacyDialog");

    @NonNull
    private final Context context;
    @NonNull
    private final UsPrivacyApi consentStore;
    @NonNull
    private final JobEnvironment imageLoader;
    @NonNull
    private final PrivacyDialog content;

    @NonNull
    public static ConsentDialogView create(@NonNull Context context,
                                           @NonNull UsPrivacyApi consentStore,
                                           @NonNull JobEnvironment imageLoader,
                                           @NonNull PrivacyDialog content) {
        return new ConsentDialogView(context, consentStore, imageLoader, content);
    }

    private ConsentDialogView(@NonNull Context context,
                              @NonNull UsPrivacyApi consentStore,
                              @NonNull JobEnvironment imageLoader,
                              @NonNull PrivacyDialog content) {
        this.context = context;
        this.consentStore = consentStore;
        this.imageLoader = imageLoader;
        this.content = content;
    }

    @NonNull
    @Override
    public final View createView(@NonNull final ConfirmListener listener) {

        // This write happens on every call and before inflation, so notice is recorded even if
        // inflation later throws.
        consentStore.setExplicitNoticeGiven(YES);

        @Nullable
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // getSystemService may return null, and without an inflater no view can be built, so the
        // call fails instead of returning a partial view.
        if (inflater == null) {
            throw new RuntimeException("Failed to get inflater");
        }

        // No parent is passed, so the returned view is unattached and the caller decides where it
        // goes.
        @NonNull
        final View promptView = inflater.inflate(R.layout.kochava_consent_ui_dialog, null);



        // The image and text widgets are looked up inside rootContent, while the buttons below are
        // looked up from the whole inflated view.
        @NonNull
        final ViewGroup contentView = promptView.findViewById(R.id.rootContent);

        @NonNull
        final ImageView image = contentView.findViewById(R.id.image);
        // The description is set whether or not an image exists; without one, the view is removed
        // from layout with GONE rather than left empty.
        image.setContentDescription(content.getImageText());
        if (content.hasImage()) {
            ImageFadeTask.create(imageLoader, content.getImageUri(), image).start();
        } else {
            image.setVisibility(View.GONE);
        }

        @NonNull
        final TextView title = contentView.findViewById(R.id.dialogHeaderText);
        title.setText(content.getDialogHeaderText());

        @NonNull
        final TextView text = contentView.findViewById(R.id.dialogBodyText);
        text.setText(content.getDialogBodyText());

        @NonNull
        final SwitchMaterial optOutCheckBox = contentView.findViewById(R.id.opt_out_checkbox);
        optOutCheckBox.setText(content.getOptOutText());
        // Example: a stored YES starts the switch on, a stored NO starts it off, and
        // NOT_APPLICABLE uses isOptOutDefault.
        final ConsentAnswer optOutSale = consentStore.getOptOutSale();
        if (optOutSale == NOT_APPLICABLE) {
            optOutCheckBox.setChecked(content.isOptOutDefault());
        } else {
            optOutCheckBox.setChecked(optOutSale == YES);
        }

        @NonNull
        final TextView optOutDetailText = contentView.findViewById(R.id.opt_out_underline);
        optOutDetailText.setText(content.getOptOutDetailText());

        @NonNull
        final Button confirmButton = promptView.findViewById(R.id.confirm_btn);
        confirmButton.setText(content.getConfirmText());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The switch is read at click time, so the saved answer matches its last position:
                // on stores YES and off stores NO, never NOT_APPLICABLE.
                final boolean optOut = optOutCheckBox.isChecked();
                logger.debug("Confirm: optOut: " + optOut);
                consentStore.setOptOutSale(optOut ? YES : NO);
                // The listener runs after the store write, so a listener that dismisses the prompt
                // or reads consent sees the new answer.
                listener.onConfirm();
            }
        });

        @NonNull
        final Button privacyPolicy = promptView.findViewById(R.id.privacy_policy_btn);
        privacyPolicy.setText(content.getPrivacyPolicyText());
        // These three buttons change no stored state; each only opens its URI from content using
        // the factory's context.
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                logger.debug("Open Privacy Policy Clicked");
                Browser.openUrl(context, content.getPrivacyPolicyUri());
            }
        });

        @NonNull
        final Button dataAccess = promptView.findViewById(R.id.access_data_btn);
        dataAccess.setText(content.getAccessDataText());
        dataAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                logger.debug("Open Access Data Clicked");
                Browser.openUrl(context, content.getAccessDataUri());
            }
        });

        @NonNull
        final Button deleteData = promptView.findViewById(R.id.delete_data_btn);
        deleteData.setText(content.getDeleteDataText());
        deleteData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                logger.debug("Open Delete Data Clicked");
                Browser.openUrl(context, content.getDeleteDataUri());
            }
        });

        return promptView;
    }
}
