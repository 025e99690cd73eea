package cn.talrolor.bt.pet.jobs.vet;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run Android's own code: Robolectric's default TabHost shadow keeps the tabs in a
 * list of its own and adds no indicator to the TabWidget, which DocInfoActivity styles tab by tab.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
