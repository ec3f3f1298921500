package LordeFen;

// What executing a statement gives back: a result set (ResultSetBase) or an UpdateResult.
interface QueryResult {
}
