// Stand-in for MuPDF's MuPDFView: what the reader asks of a page view.
package com.artifex.mupdf;

public interface MuPDFView {
    void deselectAnnotation();

    void updateHq(boolean update);

    void removeHq();
}
