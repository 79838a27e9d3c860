package app.core

/**
 * Process-wide setup state of ZalvorioApp and the schema migrations of AppDatabase, one step each
 * from version 4 to version 7.
 */
object AppSetup {
    @JvmField
    var poiLoggerConfigured: Boolean = false

    @JvmField
    val firstMigration = SchemaMigration(4, 5, 0)

    @JvmField
    val secondMigration = SchemaMigration(5, 6, 1)

    @JvmField
    val thirdMigration = SchemaMigration(6, 7, 2)
}
