package com.cybezo.filepicker;

import java.io.File;
import java.util.Comparator;

class FilePickerFragment$1 implements Comparator<File>
{

    @Override
    public int compare(File lhs, File rhs)
    {
        // Folders always sort before files; within each group the order is by name, ignoring case,
        // so "b.txt" follows "A.txt".
        if (lhs.isDirectory() && !rhs.isDirectory())
        {
            return -1;
        }
        else if (rhs.isDirectory() && !lhs.isDirectory())
        {
            return 1;
        }
        else
        {
            // Two names differing only in case compare as equal.
            return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
        }
    }

    FilePickerFragment$1(FilePickerFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    final FilePickerFragment fragment;
}
