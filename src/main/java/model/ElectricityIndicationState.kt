package model

/** The failure type under the name most screens use; one type with ApiResult. */
typealias ElectricityIndicationState = ApiResult

typealias ViewError = ApiResult
