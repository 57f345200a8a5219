package com.cybezo.collab;

/**
 * Applies the loaded description image on the UI thread.
 */
class CollaberRolesInfoActivity$RotateImageTask$1 implements Runnable {
    final CollaberRolesInfoActivity$RotateImageTask task;

    CollaberRolesInfoActivity$RotateImageTask$1(CollaberRolesInfoActivity$RotateImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The bitmap may still be null here, for example after OutOfMemoryError.
        if (task.activity.roleImage != null)
            task.activity.roleImage.setImageBitmap(task.activity.roleBitmap);
    }
}
