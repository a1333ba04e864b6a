/*
 * A list screen for outgoing checks with an add button. onCreateView inflates the layout and calls
 * setupAdapter. It also wires the button to open a full-screen NewOutgoingFragment with no check
 * set, so that dialog always creates a new check. setupAdapter reads every check on a background
 * thread, reverses the list and builds an OutgoingAdapter. Then, on the UI thread, it attaches the
 * adapter and shows the empty view when there are no items.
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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.db.AppDatabase;
import ir.nordetro.civilservices.gadgets.check.adapter.OutgoingAdapter;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.OutgoingCheck;
import ir.nordetro.civilservices.util.TypeFaceUtil;

import java.util.Collections;
import java.util.List;

public class OutgoingMinderFragment extends Fragment {

    private View view;
    private ImageView fab;
    private RecyclerView recyclerView;
    private OutgoingAdapter adapter;
    private AppDatabase db = DataLoader.getInstance().getDB();
    private FrameLayout emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Analytics.screen("Income_Check_Minder_Screen");
        view = inflater.inflate(R.layout.gadget_check_minder, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fab = view.findViewById(R.id.fab);
        emptyView = view.findViewById(R.id.emptyView);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewOutgoingFragment dialog = new NewOutgoingFragment(getActivity());
                // The window size is set before show so the dialog fills the screen instead of
                // using its default size.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.show();
            }
        });
        setupAdapter();

        TypeFaceUtil.setTypeFace(view, getActivity());

        return view;
    }

    /**
     * Public so it can be called again to reload; each call starts a new thread and replaces the
     * adapter.
     */
    public void setupAdapter() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<OutgoingCheck> data = db.OutgoingCheckDao().findAll();
                // Reverses whatever order findAll returns, e.g. [A, B, C] is listed as C, B, A.
                Collections.reverse(data);
                adapter = new OutgoingAdapter(data, getActivity());
                // Views may only be touched on the UI thread, so attaching the adapter and
                // toggling the empty view are posted there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(adapter);
                        if (adapter == null || adapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }
}
