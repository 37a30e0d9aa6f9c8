package saver.di

import app.remote.ReportRepository
import org.koin.core.module.Module

/**
 * Factories build a new wrapper on each lookup; get fails unless ReportRepository is defined in
 * the Koin graph.
 */
fun Module.registerFactories() {
    // CountSource backed by the repository
    factory<CountSource> {
        RepoCountSource(get<ReportRepository>())
    }

    // DownloadRecordStore backed by the repository
    factory<DownloadRecordStore> {
        RepoSaver(get<ReportRepository>())
    }
}
