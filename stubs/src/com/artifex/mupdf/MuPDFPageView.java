// Stand-in for MuPDF's MuPDFPageView: a PageView as the reader drives it. The placeholder page
// has no annotations to select and no separate high-quality layer to add or drop.
package com.artifex.mupdf;

import android.content.Context;

public class MuPDFPageView extends PageView implements MuPDFView {

    public MuPDFPageView(Context context, MuPDFCore core) {
        super(context, core);
    }

    @Override
    public void deselectAnnotation() {
    }

    @Override
    public void updateHq(boolean update) {
    }

    @Override
    public void removeHq() {
    }
}
