/*
 * The TokenRepository the app module binds as a single; it has no members of its own.
 */
package data

import repository.TokenRepository

class DefaultTokenRepository : TokenRepository
