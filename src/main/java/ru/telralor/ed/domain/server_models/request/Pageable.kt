package ru.telralor.ed.domain.server_models.request

import app.claims.model.PageData

// Паджинация запрос
data class Pageable(val page: Int, val size: Int, val sort: Sort = defaultSort, var countPage: Int = 1, var total: Int = 0) {

    companion object {
        // Настройка номер начального элемента
        private const val defaultStartPage = 1

        // Настройка размера pageSize загрузки
        private const val defaultPageSize = 20

        private val defaultSort: Sort = Sort(
                direction = Direction.ASC,
                properties = listOf()
        )

        fun getDefaultSort(): Sort {
            return defaultSort
        }

        fun defaultPageable(): Pageable {
            return Pageable(
                    page = defaultStartPage,
                    size = defaultPageSize,
                    sort = getDefaultSort().copy()
            )
        }

        // Создаем формирование pageable
        fun initialize(meta: PageData?): Pageable {
            val pageRequest = defaultPageable()

            val countPages = meta?.pagesCount ?: 1
            val total = meta?.total ?: 0
            // Starts at page 2, so the first page is taken as already loaded. With no meta,
            // countPage 1 makes morePageIsAvailable false at once (2 > 1).
            return pageRequest.copy(page = 2, countPage = countPages, total = total)
        }
    }

    /**
     * Идет запрос первой страницы с настройками размеров
     * @return Pageable первой страницы
     */
    fun first(): Pageable {
        // Resets to the default sort and to countPage 1 and total 0; only size is kept.
        return Pageable(page = defaultStartPage, size = size, sort = defaultSort)
    }

    /**
     * Проверяем доступность страниц
     * @return true если страницы еще остались для пагинации
     */
    fun morePageIsAvailable(): Boolean {
        // Pages are 1-based and the bound is inclusive: with countPage 3, pages 2 and 3 pass and 4
        // stops.
        return page <= countPage
    }

    /**
     * Идет запрос следующей страницы
     * Сохраняются настройки размеров и сортировки
     * Изменяется номер страницы
     */
    operator fun next(): Pageable {
        return this.copy(
                page = page + 1
        )
    }

    /**
     * Takes a fresh page count while keeping size, sort and total.
     */
    fun next(countPage: Int): Pageable {
        return this.copy(
                page = page + 1,
                countPage = countPage
        )
    }
}
