/*
 * Shows the saved income checks as a list and lets the user add a new one. onCreateView builds the
 * layout and wires the add button to open a full-screen NewIncomeFragment dialog. It then calls
 * setupAdapter, which reads every check from the database on a worker thread. That method hands
 * the list back to the main thread to attach the adapter and to show or hide the empty-state view.
 * The database handle is fetched once from the DataLoader singleton when the fragment is
 * constructed, so it is ready before any view work starts.
 */
package ir.nordetro.civilservices.gadgets.check.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.gadgets.check.adapter.IncomeAdapter;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.IncomeCheck;
import ir.nordetro.civilservices.util.TypeFaceUtil;

import java.util.Collections;
import java.util.List;

public class IncomeMinderFragment extends Fragment {

    private AppDatabase db;
    private RecyclerView recyclerView;
    private IncomeAdapter adapter;
    private View view;
    private ImageView fab;
    private FrameLayout emptyView;

    public IncomeMinderFragment() {
        db = DataLoader.getInstance().getDB();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Analytics.screen("Income_Check_Minder_Screen");
        view = inflater.inflate(R.layout.gadget_check_minder, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A RecyclerView lays out nothing without a layout manager; this one stacks the check rows
        // vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fab = (ImageView) view.findViewById(R.id.fab);
        emptyView = (FrameLayout) view.findViewById(R.id.emptyView);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created without setCheck, so saving from it inserts a new check
                // rather than updating one; its window is made full-screen before show.
                NewIncomeFragment newIncomeFragment = new NewIncomeFragment(getActivity());
                newIncomeFragment.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                newIncomeFragment.show();
            }
        });

        // Runs only after recyclerView and emptyView are bound, because the background load ends
        // by touching both.
        setupAdapter();

        TypeFaceUtil.setTypeFace(view, getActivity());
        return view;
    }

    /**
     * Public so the list can be reloaded after a change; each call starts a fresh thread and
     * replaces the adapter with one built from a new query.
     */
    public void setupAdapter() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs off the main thread, since database work on it would block the
                // UI.
                List<IncomeCheck> incomeChecks = db.IncomeCheckDao().findAll();

                // Newest checks first
                Collections.reverse(incomeChecks);

                adapter = new IncomeAdapter(incomeChecks, getActivity());

                // Attaching the adapter and toggling the empty view change views, so they are
                // posted back to the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(adapter);
                        // An empty result shows the empty-state frame; any checks hide it so the
                        // list is visible.
                        if (adapter == null || adapter.getItemCount() == 0)
                            emptyView.setVisibility(View.VISIBLE);
                        else
                            emptyView.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

}
