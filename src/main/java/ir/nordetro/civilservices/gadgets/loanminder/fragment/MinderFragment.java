/*
 * Lists the saved loans and offers a button that opens the new-loan form. All loans are read from
 * the shared database on a background thread and reversed. A LoanAdapter is built from them, and
 * then, on the UI thread, it is attached to the RecyclerView and the empty view is shown or
 * hidden. setupAdapter is public and can be called again to reload the list after loans change.
 */
package ir.nordetro.civilservices.gadgets.loanminder.fragment;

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
import ir.nordetro.civilservices.gadgets.loanminder.adapter.LoanAdapter;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.Loan;
import ir.nordetro.civilservices.util.TypeFaceUtil;

import java.util.Collections;
import java.util.List;

public class MinderFragment extends Fragment {

    /**
     * Taken from the DataLoader singleton when the fragment object is constructed, before any view
     * exists.
     */
    private AppDatabase db = DataLoader.getInstance().getDB();

    private View view;

    private RecyclerView recyclerView;

    private ImageView fab;

    private LoanAdapter adapter;

    private FrameLayout emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Analytics.screen("Loan_Minder_Screen");

        view = inflater.inflate(R.layout.gadget_loan_minder, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        fab = view.findViewById(R.id.fab);
        emptyView = view.findViewById(R.id.emptyView);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the content of R.id.root with the form and adds it to the back stack,
                // so Back or the form's pop returns to this list.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, new NewLoanFragment()).addToBackStack(null).commit();
            }
        });


        setupAdapter();


        TypeFaceUtil.setTypeFace(view, getActivity());

        return view;
    }

    public void setupAdapter() {


        new Thread(new Runnable() {
            @Override
            public void run() {
                // findAll runs here, off the UI thread, because the database is read on this
                // background thread.
                List<Loan> list = db.loanDao().findAll();

                // Reverses the order findAll returns the loans in, in place, before the adapter is
                // built.
                Collections.reverse(list);

                adapter = new LoanAdapter(list, getActivity());

                // Views may only be touched on the UI thread, so attaching the adapter and
                // toggling the empty view are posted there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(adapter);

                        // An empty result shows the empty view; any loan hides it.
                        if (adapter != null && adapter.getItemCount() != 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        }).start();


    }


}
