/*
 * Renders one tutorial page from the arguments Bundle. onCreateView inflates the page layout,
 * looks up its views and wires the finish button. It then reads the title, content, icon and
 * preview resource IDs and a last-page flag under the BundleKeys strings. initViews applies those
 * values and shows the finish button only on the last page. The button's click hands control back
 * to the hosting TutorialActivity through onTutorialEnd; under any other host the click does
 * nothing.
 */
package pl.solsano.agenda.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import pl.solsano.agenda.R;
import pl.solsano.agenda.appactivities.TutorialActivity;

/**
 * Fragment zawierający 1 stronę tutorialu
 * Sekcja: Fragmenty
 */

public class TutorialPageFragment extends Fragment{


    private ImageView tutorialIconImageView;
    private TextView tutorialEntryContentTextView;
    private TextView tutorialEntryTitleTextView;
    private ImageView tutorialPreviewImageView;
    private Button zakonczButton;

    /**
     * Argument names shared with whoever builds the page Bundle; toString yields the raw key
     * string, so the code that puts values and this fragment must use the same constant.
     */
    public enum BundleKeys {
        ENTRY_TITLE("entry_title"),
        ENTRY_CONTENT("entry_content"),
        ENTRY_ICON("entry_icon"),
        ENTRY_PREVIEW("entry_preview"),
        IS_LAST("is_last");
        private String key;

        BundleKeys(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.item_page_tutorial, container, false);

        tutorialIconImageView = (ImageView) view.findViewById(R.id.tutorialIconImageView);
        tutorialEntryContentTextView = (TextView) view.findViewById(R.id.tutorialEntryContentTextView);
        tutorialEntryTitleTextView = (TextView) view.findViewById(R.id.tutorialEntryTitleTextView);
        tutorialPreviewImageView = (ImageView) view.findViewById(R.id.tutorialPreviewImageView);
        zakonczButton = (Button) view.findViewById(R.id.zakonczButton);

        // The listener is set before arguments are read, so it is wired even when no Bundle was
        // given; the instanceof check avoids a ClassCastException under another host.
        zakonczButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity() instanceof TutorialActivity){
                    ((TutorialActivity)getActivity()).onTutorialEnd();
                }
            }
        });

        Bundle bundle = this.getArguments();
        // Without arguments the views keep the layout's defaults, and the finish button keeps
        // whatever visibility the layout declares.
        if(bundle != null) {
            String title = bundle.getString(BundleKeys.ENTRY_TITLE.toString());
            String content = bundle.getString(BundleKeys.ENTRY_CONTENT.toString());
            Integer icon = null;
            Integer preview = null;
            try {
                  icon = bundle.getInt(BundleKeys.ENTRY_ICON.toString());
            }catch (Exception ignored) {}

            try {
                preview = bundle.getInt(BundleKeys.ENTRY_PREVIEW.toString());
            }catch (Exception ignored) {}
            // Defaults to false, so a page whose Bundle lacks is_last hides the finish button.
            boolean isLast = false;
            try {
                isLast = bundle.getBoolean(BundleKeys.IS_LAST.toString());
            }catch (Exception ignored) {}

            initViews(icon, title, content, preview, isLast);
        }

        return view;
    }

    /**
     * Inicjalizuje elementy graficzne
     * @param icon ikona (resID)
     * @param title tytuł
     * @param content treść
     * @param preview preview (resID)
     * @param isLast czy jest ostatnia strona tutorialu
     */
    private void initViews(Integer icon, String title, final String content, Integer preview, boolean isLast) {
        tutorialEntryTitleTextView.setText(title);
        tutorialEntryContentTextView.setText(content);
        if(preview != null) {
            tutorialPreviewImageView.setImageResource(preview);
        }
        if(preview != null) {
            tutorialIconImageView.setImageResource(icon);
        }
        // GONE rather than INVISIBLE, so the button takes no space on earlier pages.
        if(isLast){
            zakonczButton.setVisibility(View.VISIBLE);
        }
        else{
            zakonczButton.setVisibility(View.GONE);
        }

    }
}
