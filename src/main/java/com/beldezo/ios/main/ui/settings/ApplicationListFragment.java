/*
 * Hosts the app list inside ApplicationPickerActivity, which also receives the list's scroll
 * callbacks. The app list is passed in through newInstance and handed to an ApplicationAdapter
 * once the view exists; an optional "scroll" argument restores a scroll position after the first
 * layout. loadApplications runs a background task that selects or deselects every listed app,
 * shows a progress dialog kept in a static field while it runs, and refreshes the rows when it
 * finishes.
 */
package com.beldezo.ios.main.ui.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.beldezo.ios.main.ui.view.AppItem;
import com.beldezo.ios.R;

import java.util.List;

public class ApplicationListFragment extends Fragment {
    /**
     * Static, so one field is shared by every instance; dismissProgress sets it back to null so a
     * later task can show a new dialog.
     */
    private static ProgressDialog progressDialog;
    private ObservableRecyclerView recyclerView;
    private List<AppItem> apps;
    private ApplicationPickerActivity activity;

    public static ApplicationListFragment newInstance(List<AppItem> apps) {
        ApplicationListFragment instance = new ApplicationListFragment();
        instance.setApps(apps);
        return instance;
    }

    private void setApps(List<AppItem> apps) {
        this.apps = apps;
    }

    /**
     * Calling this again does nothing, because the second call finds the field null or the dialog
     * no longer showing.
     */
    private synchronized void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException for any other activity; the typed reference is needed because
        // it is passed as the list's scroll callbacks.
        this.activity = (ApplicationPickerActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (ObservableRecyclerView) view.findViewById(R.id.app_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new ApplicationAdapter(apps, getActivity()));
        recyclerView.setScrollViewCallbacks(activity);
        final Bundle args = getArguments();
        // The scroll waits for the first global layout, when the list has rows to scroll to; the
        // position counts the header, so 1 is the first app.
        if (args != null && args.containsKey("scroll")) {
            final int position = args.getInt("scroll", 0);
            ScrollUtils.addOnGlobalLayoutListener(recyclerView, new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(position);
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    public void loadApplications(boolean selected) {
        new LoadApplicationsTask(selected).execute();
    }

    /**
     * AsyncTask applying the selection to all listed apps in the background
     */
    class LoadApplicationsTask extends AsyncTask<Void, Void, Void> {
        private final boolean selectAll;
        // Taken while attached: the fragment may be detached before doInBackground runs.
        private final Context context;

        LoadApplicationsTask(boolean selectAll) {
            this.selectAll = selectAll;
            // getActivity() is dereferenced here, so the task must be built while the fragment is
            // attached.
            this.context = getActivity().getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the background work starts; onPostExecute dismisses
            // it.
            progressDialog = ProgressDialog.show(getActivity(), "Loading...", "Please wait a little while");
        }

        @Override
        protected Void doInBackground(Void... params) {
            ((ApplicationAdapter) recyclerView.getAdapter()).saveSelection(context, selectAll);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Rebinding makes every row read its checked state from the store again, picking up
            // the bulk change.
            recyclerView.getAdapter().notifyDataSetChanged();
            dismissProgress();
        }
    }
}
