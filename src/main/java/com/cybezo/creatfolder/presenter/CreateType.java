/*
 * Kinds of item the create flow can make.
 */
package com.cybezo.creatfolder.presenter;

import java.io.Serializable;

public enum CreateType implements Serializable {
    ydoc, yxls, newFolder;
}
