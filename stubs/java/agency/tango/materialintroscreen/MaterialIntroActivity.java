// Stand-in for material-intro-screen's MaterialIntroActivity, for builds and runs on this machine.
// Shows the added slides one at a time, in the order added, with a button to go on;
// calls onFinish() when the button is pressed on the last slide.
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {

    private static final String KEY_CONTAINER_ID = "materialintroscreen.container_id";
    private static final String KEY_POSITION = "materialintroscreen.position";

    private final List<SlideFragment> slides = new ArrayList<SlideFragment>();
    private int containerId;
    private int position = -1;
    private int startPosition;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerId = View.generateViewId();
        if (savedInstanceState != null) {
            // Keep the id a restored slide is attached to, and come back to the slide that was showing.
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID, containerId);
            startPosition = savedInstanceState.getInt(KEY_POSITION, 0);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        root.addView(nextButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
        outState.putInt(KEY_POSITION, Math.max(position, 0));
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        if (position < 0 && slides.size() - 1 == startPosition) {
            show(startPosition);
        } else {
            updateButton();
        }
    }

    /** Called after the last slide; empty here. */
    public void onFinish() {
    }

    private void next() {
        if (position < slides.size() - 1) {
            show(position + 1);
        } else {
            onFinish();
        }
    }

    private void show(int index) {
        position = index;
        getSupportFragmentManager().beginTransaction().replace(containerId, slides.get(index)).commitNow();
        updateButton();
    }

    private void updateButton() {
        if (nextButton != null) {
            nextButton.setText(position >= slides.size() - 1 ? "Selesai" : "Lanjut");
        }
    }
}
