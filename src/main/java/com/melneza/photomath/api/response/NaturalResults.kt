/*
 * Holds a result set: a total count plus a list of entries, each pairing a vision_score with a
 * Taxon record of names, rank, id and a wikipedia_url.
 */
package com.melneza.photomath.api.response

import java.util.ArrayList

class NaturalResults {
    /**
     * Starts at 0 rather than null, so it reads 0 until set.
     */
    var total_results: Long? = 0
    var results: ArrayList<resultsChil>? = null


    class resultsChil {
        var vision_score:Float?=null
        var taxon: Taxon? = null

        class Taxon {
            var iconic_taxon_name:String?=null
            var id: Long? = null
            var rank: String? = null
            var name: String? = null
            var english_common_name: String? = null
            var preferred_common_name:String?=null
            var photos_locked: Boolean? = false
            var wikipedia_url:String?=null
        }
    }

}
