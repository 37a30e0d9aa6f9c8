// Shrunk name for retrofit2: h_2 = HttpException.
package jb

typealias h_2 = retrofit2.HttpException
