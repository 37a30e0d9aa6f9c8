/*
 * Registers four service bindings on the given module builder, each pairing a type with a lambda
 * that constructs it.
 */
package app.di

import app.definition.ModuleBuilder
import app.filter.period.FilterPeriodBorders
import app.filter.period.FilterPeriodBordersImpl
import app.period.EdgeDaysRule
import app.period.MidMonthRule
import app.report.ReportService
import app.report.ReportServiceImpl

object ServicesModule : ModuleProvider {
    override fun configure(appModule: ModuleBuilder) {
        // The type argument is the lookup key, so callers ask for ReportService or
        // FilterPeriodBorders, never the Impl classes.
        appModule.single<ReportService> { ReportServiceImpl() }
        appModule.single<EdgeDaysRule> { EdgeDaysRule() }
        appModule.single<MidMonthRule> { MidMonthRule() }
        appModule.single<FilterPeriodBorders> { FilterPeriodBordersImpl() }
    }
}
