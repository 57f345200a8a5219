// Stand-in for MuPDF's TextProcessor: receives the selected words of a page line by line.
package com.artifex.mupdf;

public interface TextProcessor {
    void onStartLine();

    void onWord(TextWord word);

    void onEndLine();
}
