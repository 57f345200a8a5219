/*
 * Shows one contact's details by hosting a ContactDetailFragment built from the launching intent's
 * "contact" and "FolderID" extras. The fragment reports back through DataLoadedListener, and the
 * activity swaps its page and loading views to match. A Save action in the action bar first tries
 * to load the contact's profile picture. After a short delay it passes name, phone, login, a
 * company name from SettingProvider and the picture (or null) to ThirdPartyRedirect.addContact,
 * and shows an error toast if that returns false.
 */
package com.cybezo.contacts.detail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.ToastType;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.imagecache.listener.SimpleImageLoadingListener;
import com.cybezo.model.user.Contact;
import com.cybezo.pousheng.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.utils.SettingProvider;

public class ContactDetailActivity extends BaseActionBarActivity implements ContactDetailFragment.DataLoadedListener {
    public Contact contact;
    protected ContactDetailFragment fragment;
    /**
     * -1 means no folder; it stays -1 unless the intent carries a "FolderID" extra.
     */
    protected long folderId = -1;

    /**
     * Reached from both image-loader callbacks and from the path with no picture key, so bitmap is
     * null whenever no picture could be had.
     */
    protected void shareContact(final Bitmap bitmap) {
        // The 500 ms delay defers dismissing the loading box and the addContact call; both then
        // run on this Handler's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                MessageBoxFactory.dismissLoading(ContactDetailActivity.this.getSupportFragmentManager());
                // Asks LockManager to skip its lock for this activity class before addContact
                // runs.
                LockManager.getInstance().skipLockFor(ContactDetailActivity.this.getClass());
                if (!ThirdPartyRedirect.addContact(ContactDetailActivity.this,
                        ContactDetailActivity.this.contact.getName(),
                        ContactDetailActivity.this.contact.getPhone(),
                        ContactDetailActivity.this.contact.getLogin(),
                        SettingProvider.getContact(ContactDetailActivity.this).getCompany_name(), null, bitmap))
                    showToast(getString(R.string.save_failed), ToastType.error);
            }
        }, 500);
    }

    @Override
    public void onDataLoaded() {
        // Shows the page and hides the loading view; the null checks let a layout lacking either
        // view pass without error.
        View view = findViewById(R.id.page);
        if (view != null)
            view.setVisibility(View.VISIBLE);
        view = findViewById(R.id.loading);
        if (view != null)
            view.setVisibility(View.GONE);
    }

    @Override
    public boolean onContentReady() {
        // Sets the title and a Save button whose click starts the contact export.
        ActionBarHelperNew.setActionBarTitles(this, getString(R.string.contact_detail), getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = ContactDetailActivity.this.contact.getProfile_pic_key();
                // A null or empty key skips the image load entirely and exports with no picture.
                if ((key != null) && (!"".equals(key))) {
                    // Width and height both use the thumbnail dimension; success and failure both
                    // end in shareContact, so the export runs either way.
                    ImageLoaderHelper.getInstance(ContactDetailActivity.this).preloadProfilePic(key,
                            ContactDetailActivity.this.contact.getId(),
                            ContactDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.page_item_thumb_size),
                            ContactDetailActivity.this.getResources().getDimensionPixelOffset(R.dimen.page_item_thumb_size),
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    ContactDetailActivity.this.shareContact(loadedImage);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, Exception exception) {
                                    ContactDetailActivity.this.shareContact(null);
                                }
                            }
                    );
                } else {
                    ContactDetailActivity.this.shareContact(null);
                }
            }
        });
        return true;
    }

    protected void setupContentView() {
        setContentView(R.layout.main_contactlist);
    }

    @Override
    public void onDataMissing() {
        // The reverse of onDataLoaded: hides the page and shows the loading view while data is
        // missing.
        View view = findViewById(R.id.page);
        if (view != null)
            view.setVisibility(View.GONE);
        view = findViewById(R.id.loading);
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataUpdated() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
        // The contact must be read before the fragment arguments below are built, since they copy
        // it.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        if (getIntent().hasExtra("FolderID"))
            folderId = getIntent().getLongExtra("FolderID", -1);
        if (fragment == null) {
            fragment = new ContactDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            // folderId is stored as a boxed Long through putSerializable, with -1 when no folder
            // was given.
            bundle.putSerializable("FolderID", folderId);
            fragment.setArguments(bundle);
            fragment.setDataLoadedListener(this);
        }
        // replace swaps out any fragment already in the container for this one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        // The action bar's home button closes this activity; every other item falls through to the
        // base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

}
