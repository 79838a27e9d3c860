package app.core

import com.zalvorio.cam.data.TreeRecordEntity
import kotlinx.coroutines.flow.Flow

/**
 * Tree records of the projects; every read is by project id, record id or photo number.
 */
interface TreeRecordDao {
    suspend fun insert(record: TreeRecordEntity)

    suspend fun update(record: TreeRecordEntity)

    suspend fun deleteById(id: String)

    suspend fun deleteByProject(projectId: String)

    suspend fun getById(id: String): TreeRecordEntity?

    suspend fun getByPhotoNumber(projectId: String, photoNumber: Int): TreeRecordEntity?

    suspend fun getLastForProject(projectId: String): TreeRecordEntity?

    suspend fun getByProject(projectId: String): List<TreeRecordEntity>

    suspend fun getNextHighestNumber(projectId: String): Int

    suspend fun countForProject(projectId: String): Int

    suspend fun getPhotoNumbers(projectId: String): List<Int>

    /** Record count and highest photo number of the project, emitted again on every change. */
    fun observeProjectStats(projectId: String): Flow<IntPair>
}
