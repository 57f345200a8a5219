package com.artifex.mupdf;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Collects the words of a page that fall inside a selection rectangle and passes them to a
 * TextProcessor line by line. The box is taken as running from a start point at top-left to an end
 * point at bottom-right, read in reading order.
 */
class TextSelector {
   private final RectF mSelectBox;
   private final TextWord mText[][];
   public TextSelector(TextWord text[][], RectF selectBox) {
      super();
      mText = text;
      mSelectBox = selectBox;
   }
   public void select(TextProcessor tp) {
      if (mText == null || mSelectBox == null)
         return;
      // Collect lines that are partially or completely covered by selectBox
      ArrayList<TextWord[]> lines = new ArrayList<TextWord[]>();
      for (TextWord[] line: mText) {
         // Each line's vertical extent is taken from its first word. Every line must hold at least
         // one word, or line[0] throws.
         if (line[0].bottom > mSelectBox.top && line[0].top < mSelectBox.bottom)
            lines.add(line);
      }
      
      // Now for each line we need to work out if we need to clip the left and right
      for (TextWord line[]: lines) {
         float left = Float.NEGATIVE_INFINITY;
         float right = Float.POSITIVE_INFINITY;
         // A line cut by the top edge starts the selection, so it is clipped on the left. A line
         // cut by the bottom edge ends it, so it is clipped on the right. Lines fully inside are
         // taken whole, with both bounds infinite.
         boolean clip_left = line[0].top < mSelectBox.top;
         boolean clip_right = line[0].bottom > mSelectBox.bottom;
         
         if (clip_left && clip_right) {
            // When one line holds both the start and the end, the x values may have been dragged
            // right to left. min and max put the bounds in order. For example, left=200 and
            // right=50 give the range 50..200.
            left = Math.min(mSelectBox.left, mSelectBox.right);
            right = Math.max(mSelectBox.left, mSelectBox.right);
         } else if (clip_left) {
            left = mSelectBox.left;
         } else if (clip_right) {
            right = mSelectBox.right;
         }
         
         // Process line clipped to lie between left and right
         // FIXME: Using some kind of binary search rather than linear would be more efficient
         tp.onStartLine();
         for (TextWord word: line) {
            // A word counts if it overlaps the range at all; it need not lie wholly inside.
            if (word.right > left && word.left < right)
               tp.onWord(word);
         }
         tp.onEndLine();
      }
   }
}
