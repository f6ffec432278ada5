/*
 * Supplies a tab configuration strategy that leaves every tab unchanged, shared through one static
 * instance.
 */
package app.solribex.qp.intro;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class NoOpTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

  public static final NoOpTabConfigurator INSTANCE = new NoOpTabConfigurator();

  @Override public void onConfigureTab(TabLayout.Tab tab, int position) {}
}
