/*
 * Holds a nested query result in which query lists pages, and each page carries a title and a list
 * of langlinks.
 */
package com.melneza.photomath.api.response

import java.util.ArrayList

class WikiResults {
    /**
     * Starts as true, so it stays true unless set otherwise.
     */
    var batchcomplete:Boolean?=true
    var query: Query? = null

    class Query {
        var pages: ArrayList<pagesChil>? = null

        class pagesChil {
            var langlinks: ArrayList<langlinksChil>? = null
            var title: String? = null

            /**
             * Describes one language link with its title, language code, names and url.
             */
            class langlinksChil {
                var title: String? = null
                var langname: String? = null
                var autonym: String? = null
                var lang: String? = null
                var url:String?=null
            }
        }
    }
}
