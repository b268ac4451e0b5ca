/*
 * Builds the navigation drawer menu from the "RoleId" preference and reports taps to a
 * FragmentDrawerListener set by the host. The host must call setUp with the drawer container id,
 * the DrawerLayout and the Toolbar, so that the toggle icon is wired and taps can close the
 * drawer. setDrawerListener supplies where the selected position goes.
 */
package cos.easyrecovery.in.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Prefs;

public class FragmentDrawer extends Fragment {
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        String RoleId = Prefs.getKey(getActivity(), "RoleId");
        String[] titles;
        // Role "1" gets seven entries, role "2" five, and every other value six. Because the menus
        // differ, the same position means different items: position 1 is Office Staff for role 1
        // but Add Vehicle for role 2.
        if (RoleId.equalsIgnoreCase("1")) {
            titles = new String[]{"Home", "Office Staff", "Repo Agent Management", "Add Vehicle", "Profile", "Change Password", "Logout"};
        } else if (RoleId.equalsIgnoreCase("2")) {
            titles = new String[]{"Home", "Add Vehicle", "Profile", "Change Password", "Logout"};
        } else {
            titles = new String[]{"Home", "Profile", "Change Password", "Payment History", "Privacy Policy", "Logout"};
        }
        ListView drawerList = layout.findViewById(R.id.drawerList);
        drawerList.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.nav_drawer_row, R.id.title, titles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both checks tolerate taps before setUp or setDrawerListener has run. The
                // listener receives only the row view and position, not the title.
                if (mDrawerLayout != null) mDrawerLayout.closeDrawer(containerView);
                if (drawerListener != null) drawerListener.onDrawerItemSelected(view, position);
            }
        });
        return layout;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the drawer has been laid out and restored, which
        // sets the toggle icon to match the open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
