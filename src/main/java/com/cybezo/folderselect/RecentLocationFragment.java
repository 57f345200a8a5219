/*
 * Lists up to three recent upload locations from the history processor, plus the current
 * selection, which the delegate highlights. The user can tap one, or open the full folder
 * selector. onCreate creates the history processor and upload presenter, and createPageView builds
 * the list through setupAdapter, which creates the delegate. A location reported back through the
 * presenter goes to selectLocation, which rebuilds the list and makes that location the selection.
 * The host reads the choice through getSelectedLocation.
 */
package com.cybezo.folderselect;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.creatfolder.FileLocationSelectDelegate;
import com.cybezo.folderselect.processor.ExtersionHostoryProcessor;
import com.cybezo.framework.BaseFragment;
import com.cybezo.pousheng.R;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;

import java.util.ArrayList;
import java.util.List;

public class RecentLocationFragment extends BaseFragment {
    /**
     * Created with the fragment so setupAdapter can add the delegate to it before the list is
     * attached.
     */
    private ListDelegationAdapter<SpaceLocation> adapter = new ListDelegationAdapter<>();
    private ExtersionHostoryProcessor historyProcessor;
    private FileUploadPresenter uploadPresenter;
    /**
     * Created in setupAdapter, so it is null until createPageView runs; selectLocation needs the
     * view built first.
     */
    FileLocationSelectDelegate locationDelegate;
    /**
     * Set by a list click or by selectLocation, or defaulted to the first list item when the view
     * is built with no selection.
     */
    SpaceLocation selectedLocation;

    // keeps at most three recent locations and puts the selected one in front
    private List<SpaceLocation> limitRecentLocations(List<SpaceLocation> locations) {
        // Null history yields null. Membership is decided by equals. Example: history A,B,C,D with
        // selection E gives E,A,B; with selection B it gives A,B,C.
        if (locations == null)
            return null;
        List<SpaceLocation> newLocations = new ArrayList<>();
        for (int i = 0; i < locations.size(); i++) {
            if (i < 3)
                newLocations.add(locations.get(i));
        }
        int size = newLocations.size();
        if (selectedLocation != null && !newLocations.contains(selectedLocation)) {
            if (size >= 3 && !newLocations.contains(selectedLocation)) {
                newLocations.remove(newLocations.size() - 1);
            }
            newLocations.add(0, selectedLocation);
        }
        return newLocations;
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.recentselectlocation, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setupAdapter(adapter);
        recyclerView.setAdapter(adapter);
        adapter.setItems(limitRecentLocations(historyProcessor.getRecentLocations((SpaceLocation) null)));
        if (selectedLocation == null)
            selectedLocation = adapter.getItems().isEmpty() ? null : (SpaceLocation) adapter.getItems().get(0);
        locationDelegate.setSelectedLocation(selectedLocation);
        view.findViewById(R.id.selectOtherLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUploadPresenter.openFolderSelect(RecentLocationFragment.this);
            }
        });
        return view;
    }

    @Override
    protected String getPageName() {
        return RecentLocationFragment.class.toString();
    }

    /**
     * A click marks the location in the delegate and redraws the whole list so the earlier
     * highlight clears, then records it as the selection.
     */
    protected void setupAdapter(final ListDelegationAdapter<SpaceLocation> adapter) {
        final Context context = getContext();
        locationDelegate = new FileLocationSelectDelegate(context);
        locationDelegate.setOnItemClickListener(new ItemClickListener<SpaceLocation>() {
            @Override
            public void onItemClick(View view, SpaceLocation spaceLocation, int index) {
                locationDelegate.setSelectedLocation(spaceLocation);
                adapter.notifyDataSetChanged();
                selectedLocation = spaceLocation;
            }
        });
        adapter.addDelegate(locationDelegate);
    }

    /**
     * Rebuilds the list from history. limitRecentLocations still merges in the earlier selection,
     * and e is then put in front if absent, so the list can hold four entries. Example: history
     * A,B,C, old selection D and new E give E,D,A,B.
     */
    public void selectLocation(SpaceLocation e) {
        List<SpaceLocation> spaceLocations = historyProcessor.getRecentLocations((SpaceLocation) null);
        spaceLocations = limitRecentLocations(spaceLocations);
        if (!spaceLocations.contains(e))
            spaceLocations.add(0, e);
        selectedLocation = e;
        locationDelegate.setSelectedLocation(e);
        adapter.setItems(spaceLocations);
    }

    /**
     * Defaults to true when there are no arguments or the flag is absent.
     */
    protected boolean isDepartmentSpace() {
        Bundle bundle = getArguments();
        return bundle == null || bundle.getBoolean("space_department", true);
    }

    public SpaceLocation getSelectedLocation() {
        return selectedLocation;
    }

    /**
     * Forwards every result to the upload presenter. The listener given to it in onCreate passes a
     * chosen location on to selectLocation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uploadPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Both helpers are built here, before createPageView reads the history and before any result
     * can arrive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyProcessor = new ExtersionHostoryProcessor(getContext(), isDepartmentSpace());
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface() {
            @Override
            public void onSpaceSelected(SpaceLocation location) {
                selectLocation(location);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
