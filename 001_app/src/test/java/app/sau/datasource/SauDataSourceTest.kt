package app.sau.datasource

import app.contract.ModelId
import app.norvono.api.Analyzer
import app.sau.model.ModelIdResult
import app.sau.model.Resource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SauDataSourceTest {
    private val modelId = ModelId(byteArrayOf(1, 2, 3))

    @Test
    fun answerOfTheAnalyzerIsHandedOnAndNoAnalyzerGivesCodeFour() = runBlocking {
        val answer = Resource(0, ModelIdResult(modelId, "/data/res"))
        val analyzer = object : Analyzer {
            override suspend fun analyze(modelId: ModelId): Any = answer
        }
        assertEquals(answer, SauDataSource(analyzer).fetchModelIdResource(modelId))

        val none = SauDataSource(null).fetchModelIdResource(modelId)
        assertEquals(4, none.code)
        assertNull(none.data)
    }
}
