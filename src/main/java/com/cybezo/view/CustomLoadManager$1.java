package com.cybezo.view;

/**
 * Holds no members.
 */
class CustomLoadManager$1 {

}
