/*
 * Shows three pages in a ViewPager2 with swiping turned off, so the bottom navigation bar and the
 * "page" extra are the only ways to change page. The two stay in step in both directions: picking
 * a menu item moves the pager, and the pager's page-change callback checks the matching menu item.
 * The extra is read on first creation and again in onNewIntent, so a relaunch into an existing
 * instance also lands on the requested page.
 */
package com.rr.audio.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rr.audio.R;

import unnamed.ProfilePagerAdapter;

/**
 * The main screen: Home, Works and Settings pages under a bottom navigation bar. Screens that finish
 * a job come back here with the extra "page" (1 = Works).
 */
public class HomeActivity extends AppCompatActivity {

    public ViewPager2 viewPager;
    public BottomNavigationView bottomNavigation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        viewPager = findViewById(R.id.view_pager);
        bottomNavigation = findViewById(R.id.bottom_navigation);

        viewPager.setAdapter(new ProfilePagerAdapter(this));
        // With swiping off, navigateToPage is the only path to a new page.
        viewPager.setUserInputEnabled(false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Relies on menu item order matching page order 0, 1, 2; a position past the
                // menu's item count would throw.
                bottomNavigation.getMenu().getItem(position).setChecked(true);
            }
        });
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            // Example: nav_works gives 1, nav_profile gives 2, and any other id gives 0.
            navigateToPage(id == R.id.nav_works ? 1 : id == R.id.nav_profile ? 2 : 0);
            return true;
        });

        // A missing extra falls back to 0, the first page.
        navigateToPage(getIntent().getIntExtra("page", 0));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        navigateToPage(intent.getIntExtra("page", 0));
    }

    public final void navigateToPage(int page) {
        // Passing false jumps straight to the page with no scroll animation.
        viewPager.setCurrentItem(page, false);
    }
}
