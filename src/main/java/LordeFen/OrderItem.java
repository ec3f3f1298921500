package LordeFen;

class OrderItem
{
}
