/*
 * Works directly on the fragment's package-visible fields rather than holding state of its own.
 * loadPageInfo is called once a document is open, either straight from bindParams or after a
 * correct password. It posts to the UI thread, builds the reader view on first use, and refreshes
 * the page list, slider, page badge and container visibility. releaseResources, called from
 * onDestroy, tears these down in reverse.
 */
package com.cybezo.decoder.pdfcontainer;

import android.view.View;

import com.cybezo.decoder.thumb.PdfPreviewBitmapManager;

class PageInfoLoader {
    final PdfDecoderFragment owner;

    PageInfoLoader(PdfDecoderFragment pdfDecoderFragment) {
        owner = pdfDecoderFragment;
    }

    protected void loadPageInfo() {
        // Nothing is posted once the activity is gone or finishing.
        if (owner.getActivity() == null || owner.getActivity().isFinishing())
            return;
        owner.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The core may have been released between posting and running.
                if (owner.core == null)
                    return;
                // The reader is built only once; later calls just refresh the existing views.
                if (owner.readerView == null) {
                    owner.initReader(owner.core.getFileName());
                }
                if (owner.pageAdapter != null) {
                    owner.pageAdapter.notifyDataSetChanged();
                }

                owner.setupPageSlider();
                owner.updatePageNumber(owner.getCurrentPage());
                if (owner.pageContainer != null) {
                    owner.pageContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    protected void releaseResources() {
        if (owner.previewAdapter != null) {
            owner.previewAdapter.releaseSource();
        }
        if (owner.core != null) {
            // Thumbnail bitmaps tied to this core are closed before the core itself is destroyed
            // and dropped.
            PdfPreviewBitmapManager.close(owner.getActivity(), owner.core);
            owner.core.onDestroy();
            owner.core = null;
        }
        if (owner.pageAdapter != null) {
            owner.pageAdapter.releaseSource();
            owner.pageAdapter = null;
        }
        owner.readerView = null;
    }

}
