// Stand-in for material-intro-screen's SlideFragment, for builds and runs on this machine.
package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

public class SlideFragment extends Fragment {
}
