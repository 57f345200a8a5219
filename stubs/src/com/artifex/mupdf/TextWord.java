// Stand-in for MuPDF's TextWord: a word of a page's text with its bounding box. The stand-in core
// extracts no text, so none are made; TextSelector reads the box edges.
package com.artifex.mupdf;

import android.graphics.RectF;

public class TextWord extends RectF {
}
