package LordeFen;

// How a command's result set is given back: its rows (ROWS), or only their count (COUNT).
enum ResultMode {
  ROWS, COUNT
}
