/*
 * Maps integer codes to video stream types.
 */
package ir.talneto.gajino.model.data.entity.video

enum class ExoVideoTypes (val value: Int) {

    HLS(0),
    STREAM(1);

    companion object{
        /**
         * Scans every constant in order and returns null for an unknown code, e.g. 2.
         */
        fun getByValue(value: Int): ExoVideoTypes?{
            for(types in ExoVideoTypes.values())
                if(types.value == value) return types
            return null
        }
    }
}
