package com.melneza.photomath.utils

/**
 * This is a simple item class.
 *
 * @param text text of item.
 */
class Item(val text : String){
    companion object{
        fun sampleItems(): List<Item> {
            val list = mutableListOf<Item>()
            var index = 0
            // Index runs 0 to 41 inclusive: 42 items, "Item 0" through "Item 41".
            while (index <= 41) {
                list.add(Item("Item $index"))
                index++
            }
            return list
        }
    }
}
