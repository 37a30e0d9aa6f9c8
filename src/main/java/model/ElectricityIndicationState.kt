package model

/** The failure type under the name most screens use; one type with ApiResult. */
typealias ElectricityIndicationState = ApiResult

/** The failure inside UiState.Error. */
typealias ViewError = ApiResult
