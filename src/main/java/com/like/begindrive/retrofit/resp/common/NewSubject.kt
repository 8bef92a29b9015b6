/*
 * Holds eight question lists, one for each pairing of bus, car, moto or truck with Kemu1 or Kemu4;
 * only the bus Kemu4 list is read-only.
 */
package com.like.begindrive.retrofit.resp.common

data class NewSubject(
    var busKemu1ExameQuestionList: List<Question>,
    val busKemu4ExameQuestionList: List<Question>,
    var carKemu1ExameQuestionList: List<Question>,
    var carKemu4ExameQuestionList: List<Question>,
    var motoKemu1ExameQuestionList: List<Question>,
    var motoKemu4ExameQuestionList: List<Question>,
    var truckKemu1ExameQuestionList: List<Question>,
    var truckKemu4ExameQuestionList: List<Question>
)
