package renrevik.image.aigc.headshot.utils

object HeadShotParameterUtils {
    fun getAllHeadShotParameterList(): List<HeadShotParameter> {
        return AllHeadShotParameterList
    }

    /**
     * An unknown id falls back to the first entry; an empty list makes first() throw.
     */
    fun getHeadShotParameterById(id: Int): HeadShotParameter {
        return AllHeadShotParameterList.firstOrNull { it.id == id } ?: AllHeadShotParameterList.first()
    }
}
