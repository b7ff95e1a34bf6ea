/*
 * Each constant's value holds a date-time format pattern string for a date formatter.
 */
package com.melneza.photomath.utils

enum class Pattern(val value:String) {
    ddMMyyyy("dd/MM/yyyy"),
    ddMMyy("dd/MM/yy"),
    ddMMMyyyy("dd/MMM/yyyy"),
    ddMMyyyyhhmm("dd/MM/yyyy HH:mm"),
    ddMMyyyyhhmmss("dd-MM-yyyy HH:mm:ss"),
    Mddyyyy("MMM dd, yyyy"),
    hhMM("h:mm a"),
    Myyyy("MMMM, yyyy"),
    MMMyyyy("MMM yyyy"),
    Mddyyyyhhmm("MMM dd, yyyy hh:mm a"),
    yyyyMMddhhmmss("yyyy-MM-dd HH:mm:ss"),
    /**
     * The quoted 'T' and 'Z' are literal text, not a zone field.
     */
    yyyyMMddThhmmss("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"),
    DMdhhmmssZ("EEE MMM dd HH:mm:ss 'GMT'Z yyyy")

}
