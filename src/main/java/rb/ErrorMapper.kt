// Shrunk name rb.e0_2: the app's model.ErrorMapper, under the name the Koin wiring resolves it by.
package rb

typealias e0_2 = model.ErrorMapper
